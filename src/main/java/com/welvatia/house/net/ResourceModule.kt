package com.welvatia.house.net

import android.content.Context
import com.bratevo.common.data.NetPath
import com.bratevo.common.net.RetrofitClient
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * Unlike the other modules, context here is non-null and the result is Observable<ResponseBody>.
 */
object ResourceModule {

    /**
     * 上传图片
     */
    fun uploadPic(
        context: Context,
        path: String
    ): Observable<ResponseBody> {
        // The "resources" prefix appears both in the path and as the service argument of getUrl.
        return RetrofitClient.getInstance().uploadPic(
            context,
            NetPath.getUrl(NetPath.UPLOAD_HOUSE_IMAGE, NetPath.MODULE_RESOURCE),
            path
        )
    }


}
