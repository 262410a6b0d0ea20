package com.bratevo.common.utils

import com.zhihu.matisse.engine.ImageEngine

/**
 * Matisse的图片引擎。选图由系统相册完成并自己绘制缩略图，引擎不需要加载任何图片。
 */
class MyGlideEngine : ImageEngine
