package com.welrovan.theme.store.livewallpaper.wavez.render;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

/** A picture file as texture data, loaded as a plain image; the last number is not used. */
class TextureSource extends FileTextureData {
    TextureSource(FileHandle file, Pixmap preloaded, Pixmap.Format format, boolean useMipMaps, int unused) {
        super(file, preloaded, format, useMipMaps);
    }
}
