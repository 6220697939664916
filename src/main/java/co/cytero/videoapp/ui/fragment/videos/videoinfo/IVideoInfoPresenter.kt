package co.cytero.videoapp.ui.fragment.videos.videoinfo

import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.base.IPresenter

/**
 * Loads the shown video's details when the view is created and reports the screen when shown.
 */
interface IVideoInfoPresenter : IPresenter<IRouter>
