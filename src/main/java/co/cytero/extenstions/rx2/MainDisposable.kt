package co.cytero.extenstions.rx2

/**
 * The root disposable of a screen, a service or the application: everything it owns is disposed
 * with it.
 */
class MainDisposable : Disposables by Disposables.Impl()
