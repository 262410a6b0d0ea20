// Stands in for Matisse's ImageEngine: the image loader handed to a pick (the device's picker draws its own thumbnails).
package com.zhihu.matisse.engine;

public interface ImageEngine { }
