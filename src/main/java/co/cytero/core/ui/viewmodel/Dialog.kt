/*
 * Builds and shows Material alert dialogs driven by a small view model. Factory.Impl takes the
 * current activity from ActivityHolder, wraps it in View.Impl and hands it to ViewModel.Impl,
 * whose constructor sets title, message and buttons and then shows the dialog. The view model and
 * view share one lifecycle: cancelling the dialog disposes the view model, and disposing the view
 * model dismisses the dialog. Show and dismiss go through runOnMainThread, so callers may invoke
 * them off the main thread.
 */
package co.cytero.core.ui.viewmodel

import android.app.Activity
import android.content.DialogInterface
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.DO_NOTHING
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.runOnMainThread
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object Dialog {

  interface Factory {
    fun createDialog(
      title: String? = null,
      message: String? = null,
      positiveButton: Button? = null,
      negativeButton: Button? = null
    ): ViewModel

    class Impl(private val activity: ActivityHolder) : Factory {

      override fun createDialog(
        title: String?,
        message: String?,
        positiveButton: Button?,
        negativeButton: Button?
      ) = ViewModel.Impl(
        view = View.Impl(activity.activity),
        title = title,
        message = message,
        positiveButton = positiveButton,
        negativeButton = negativeButton
      )
    }
  }

  interface ViewModel : Disposable, AddDisposable {

    class Impl(
      private val view: View,
      title: String?,
      message: String?,
      positiveButton: Button?,
      negativeButton: Button?
    ) : BaseViewModel(), ViewModel {

      /**
       * Construction has a side effect: the dialog appears as soon as the view model exists, and
       * null buttons are simply not added.
       */
      init {
        view.setTitle(title)
        view.setMessage(message)

        positiveButton?.let { view.setPositiveButton(it.title, it.action) }
        negativeButton?.let { view.setNegativeButton(it.title, it.action) }

        // A cancel from Back or an outside touch thus tears down subscriptions and dismisses
        // through dispose.
        this += view.onCancelled.subscribeNoErrors { dispose() }

        view.show()
      }

      /**
       * Called by the owner or by a cancel event; either way the dialog is dismissed after the
       * base disposal.
       */
      override fun dispose() {
        super.dispose()
        view.dismiss()
      }
    }
  }

  interface View {
    val onCancelled: Observable<Unit>

    fun setTitle(title: String?)

    fun setMessage(message: String?)

    fun setPositiveButton(title: String, action: () -> Unit)

    fun setNegativeButton(title: String, action: () -> Unit)

    fun show()

    fun dismiss()

    class Impl(activity: Activity) : View {
      val dialog = MaterialAlertDialogBuilder(activity).create()

      override val onCancelled = Observable.create<Unit> { emitter ->
        dialog.setOnCancelListener { emitter.onNext(Unit) }
        // Unsubscribing removes the listener so the dialog no longer holds the emitter.
        emitter.setCancellable {
          dialog.setOnCancelListener(null)
        }
      }

      override fun setTitle(title: String?) {
        dialog.setTitle(title)
      }

      override fun setMessage(message: String?) {
        dialog.setMessage(message)
      }

      override fun setPositiveButton(title: String, action: () -> Unit) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, title) { _, _ -> action() }
      }

      override fun setNegativeButton(title: String, action: () -> Unit) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, title) { _, _ -> action() }
      }

      override fun dismiss() {
        runOnMainThread { dialog.dismiss() }
      }

      override fun show() {
        runOnMainThread { dialog.show() }
      }
    }
  }

  data class Button(val title: String, val action: () -> Unit = DO_NOTHING)
}
