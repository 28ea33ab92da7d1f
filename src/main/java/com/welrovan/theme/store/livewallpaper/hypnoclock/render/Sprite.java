package com.welrovan.theme.store.livewallpaper.hypnoclock.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One clock part: its tint, its bitmap's width and texture scale, drawn as a unit quad of the
 * texture that is bound.
 */
public class Sprite {
    private static final FloatBuffer VERTICES = buffer(new float[]{-1, -1, 0, 1, -1, 0, -1, 1, 0, 1, 1, 0});
    private static final FloatBuffer TEXTURE = buffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});
    public int red;
    public int green;
    public int blue;
    public int width;
    public int scale = 1;

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void draw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, VERTICES);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEXTURE);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
