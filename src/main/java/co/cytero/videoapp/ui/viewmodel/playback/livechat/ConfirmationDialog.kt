package co.cytero.videoapp.ui.viewmodel.playback.livechat

import co.cytero.core.ui.viewmodel.Dialog

/**
 * A dialog asking the user to confirm: onResult gets true for the confirm button and false for the
 * cancel button. Cancelling by back or an outside tap calls nothing.
 */
fun Dialog.Factory.confirmationDialog(
    message: String,
    confirmTitle: String,
    cancelTitle: String,
    onResult: (confirmed: Boolean) -> Unit
): Dialog.ViewModel = createDialog(
    message = message,
    positiveButton = Dialog.Button(confirmTitle) { onResult(true) },
    negativeButton = Dialog.Button(cancelTitle) { onResult(false) }
)
