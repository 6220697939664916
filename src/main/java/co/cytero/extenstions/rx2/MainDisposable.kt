package co.cytero.extenstions.rx2

/**
 * The root disposable of a screen, a service or the application: everything it owns is disposed
 * with it. The application's is the process-wide scope.
 */
class MainDisposable : Disposables by Disposables.Impl(), GlobalDisposable
