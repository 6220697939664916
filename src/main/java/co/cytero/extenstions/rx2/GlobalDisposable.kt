/*
 * Marks an AddDisposable as global without adding any members of its own.
 */
package co.cytero.extenstions.rx2

interface GlobalDisposable : AddDisposable
