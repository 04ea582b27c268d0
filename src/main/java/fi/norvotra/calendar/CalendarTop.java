/*
 * Draws one textured square with the fixed-function OpenGL ES 1.x pipeline. The constructor fills
 * the vertex and texture coordinate buffers. loadTexture must then run on the GL thread with a
 * current context, uploading the drawable into textureIds[0], before draw binds that texture and
 * renders the square as a triangle strip.
 */
package fi.norvotra.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.cq.jfr.yy.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CalendarTop {

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * The t values are flipped against y, so the top row of the bitmap (t 0) maps to the top
     * vertices (y 1) and the image shows upright.
     */
    private float texCoords[] = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};


    /**
     * Vertex order is bottom-left, top-left, bottom-right, top-right, which a triangle strip turns
     * into two triangles covering -1 to 1 on x and y.
     */
    private float[] vertices = {
            -1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f,-1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
    };

    private int textureIds[] = new int[1];

    public CalendarTop() {
        // GL reads client arrays from native memory, so the buffers must be direct and in native
        // byte order, at 4 bytes per float.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());

        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(vertices);
        // The position is rewound so GL reads from the first element.
        vertexBuffer.position(0);
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(texCoords.length * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer2.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

    public void loadTexture(GL10 gl,Context context) {
        // Load the texture
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_calendartop);
        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        // Minification uses nearest sampling and magnification uses linear.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // texImage2D has already handed the pixels to GL, so the bitmap can be recycled here.
        bitmap.recycle();
    }

    public void draw(GL10 gl) {

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glFrontFace(GL10.GL_CW);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        // 12 floats over 3 per vertex gives 4 vertices, which is two triangles.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        // The client states are turned off again so later draws don't read these arrays.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    }
}
