/*
 * Wraps Glide requests that load a URL or file path into an ImageView. Each request is tied to the
 * receiver Context through Glide.with. The functions differ only in transformation, placeholder
 * and caching, and they share no state.
 */
package com.bratevo.common.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bratevo.common.R

import java.io.File

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * CircleCrop makes a round avatar, and dontAnimate shows the result without a fade-in.
 */
fun Context.loadHeadImg(imgView: ImageView, url: String?) {
    Glide.with(this)
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .dontAnimate()
            .into(imgView)

}

fun Context.loadVideoImg(imgView: ImageView, url: String?) {
    Glide.with(this).load(url).into(imgView);
}

/**
 * Both disk and memory caches are skipped, so each call decodes the file again and a file
 * rewritten at the same path shows its new content.
 */
fun Context.loadLocalImg(imgView: ImageView, url: String?) {
    Glide.with(this).load(Uri.fromFile(File(url)))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(imgView)
}

fun Context.loadSmallVideoImg(imgView: ImageView, url: String?) {
    Glide.with(this).load(url).into(imgView)
}

fun Context.loadNormalImg(imgView: ImageView, url: String?) {
    Glide.with(this).load(url).into(imgView)
}

fun Context.loadRoundCornerImage(imgView: ImageView, url: String?, radius: Int) {
    // CenterCrop runs before rounding, so the corners are cut on the final cropped bitmap, with
    // zero margin on all four corners.
    Glide.with(this).load(url)
            .placeholder(R.mipmap.ic_image_corner_default)
            .transform(CenterCrop(), RoundedCornersTransformation(radius, 0,RoundedCornersTransformation.CornerType.ALL))
            .into(imgView)
}

/**
 * Same as the overload above, but the placeholder resource comes from the caller.
 */
fun Context.loadRoundCornerImage(imgView: ImageView, url: String?, radius: Int, placeId:Int) {
    Glide.with(this).load(url)
        .placeholder(placeId)
        .transform(CenterCrop(), RoundedCornersTransformation(radius, 0,RoundedCornersTransformation.CornerType.ALL))
        .into(imgView)
}


/**
 * BlurTransformation takes radius 23 and sampling 4, and sampling shrinks the image before it is
 * blurred.
 */
fun Context.loadVague(imgView: ImageView, url: String?) {
    Glide.with(this)
            .load(url)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(23, 4)))
            .into(imgView)
}
