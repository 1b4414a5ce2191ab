/*
 * Rendering runs on the GL thread, while the preference listener and touch handling run on the
 * main thread; the two volatile flags carry shader and background changes across, and onDrawFrame
 * applies them before it draws. onSurfaceCreated builds one program per fragment source, each
 * paired with the single vertex source, so every source must be added before the surface exists.
 * deltaX and deltaY keep a drag offset that the subclass grows with the add methods and shrinks
 * with the multiply methods.
 */
package pl.garmedex.wallpaperlibv2;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a full-screen quad with one of its shader programs over a background texture. The subclass
 * adds the sources in init, picks the program in changeParam, loads the background in
 * loadTextureFromResource and sets its uniforms in setShaderVariables.
 */
public abstract class AbstractQuadRendererV2 implements GLSurfaceView.Renderer, MinimalAbstractShaderInterface {
	/**
	 * Four x,y corners in triangle-strip order, (-1,-1), (1,-1), (-1,1), (1,1), which cover all of
	 * clip space as two triangles.
	 */
	private static final float[] QUAD = { -1, -1, 1, -1, -1, 1, 1, 1 };

	/**
	 * A direct buffer in native byte order, 8 floats * 4 = 32 bytes, which the GL calls need. put
	 * leaves the position at the end, which is why onDrawFrame rewinds it.
	 */
	private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
	private String vertexShaderSrc;
	/**
	 * A source's index here becomes its program's index in programs.
	 */
	private final List<String> fragmentShaderSrcs = new ArrayList<String>();
	private final ResolutionConfiguration resolutionConfiguration = new ResolutionConfiguration();
	/**
	 * Holds 0 when no texture is loaded.
	 */
	private int texture;
	private float deltaX, deltaY;
	// Set on the main thread, applied on the GL thread by the next frame.
	private volatile boolean shaderChanged, bitmapChanged;

	/**
	 * Rebuilt on each surface creation, because handles from an earlier GL context are no longer
	 * valid.
	 */
	protected List<Integer> programs = new ArrayList<Integer>();
	protected int currentProgram;
	protected SharedPreferences preferences_;
	/**
	 * Raised after any change of viewport size or program, the two events that can leave a
	 * resolution uniform in the current program stale.
	 */
	protected boolean bNeedToSetResolution;
	/**
	 * The last touch action; no finger is down at first.
	 */
	protected int iState = MotionEvent.ACTION_UP;
	/**
	 * Package-private; the service sets it before the surface is created, and loadTextureByResId
	 * decodes through it.
	 */
	Resources resources;

	public void setVertexShaderSrc(String vertexShaderSrc) {
		this.vertexShaderSrc = vertexShaderSrc;
	}

	public void addFragmentShaderSrc(String fragmentShaderSrc) {
		fragmentShaderSrcs.add(fragmentShaderSrc);
	}

	public ResolutionConfiguration getResolutionConfiguration() {
		return resolutionConfiguration;
	}

	/**
	 * Order matters: the programs must exist before changeParam picks one, and the texture is
	 * loaded after that.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		programs.clear();
		for (String fragmentShaderSrc : fragmentShaderSrcs) {
			int program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSrc));
			GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSrc));
			GLES20.glLinkProgram(program);
			programs.add(program);
		}
		// The default "0" picks the first program when the preference was never written.
		changeParam("shader_type", preferences_.getString("shader_type", "0"));
		loadTextureFromResource();
	}

	private int loadShader(int type, String src) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, src);
		GLES20.glCompileShader(shader);
		return shader;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The stored size gives the subclass the pixel resolution for its uniforms.
		GLES20.glViewport(0, 0, width, height);
		resolutionConfiguration.viewportWidth = width;
		resolutionConfiguration.viewportHeight = height;
		bNeedToSetResolution = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The flag is cleared before the change is applied, so a new set that arrives meanwhile is
		// kept for the next frame and not lost.
		if (shaderChanged) {
			shaderChanged = false;
			changeParam("shader_type", preferences_.getString("shader_type", "0"));
			bNeedToSetResolution = true;
		}
		if (bitmapChanged) {
			bitmapChanged = false;
			loadTextureFromResource();
		}
		// The program must be in use before setShaderVariables, because the uniform setters write
		// to currentProgram.
		GLES20.glUseProgram(currentProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		setShaderVariables();
		// Looked up on every frame because the program can change between frames.
		int position = GLES20.glGetAttribLocation(currentProgram, "position");
		quad.position(0);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
		GLES20.glEnableVertexAttribArray(position);
		// Four strip vertices draw the two triangles of the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	public void setShaderChanged(boolean shaderChanged) {
		this.shaderChanged = shaderChanged;
	}

	public void setBitmapChanged(boolean bitmapChanged) {
		this.bitmapChanged = bitmapChanged;
	}

	/**
	 * The location lookup runs on each call. A name the program lacks gives -1, and GL then
	 * ignores the set.
	 */
	public void setUniformF(float value, String name) {
		GLES20.glUniform1f(GLES20.glGetUniformLocation(currentProgram, name), value);
	}

	public void setUniformF2(float x, float y, String name) {
		GLES20.glUniform2f(GLES20.glGetUniformLocation(currentProgram, name), x, y);
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}

	/**
	 * Takes whole pixels of finger movement.
	 */
	public void addToDeltaX(int dx) {
		deltaX += dx;
	}

	public void addToDeltaY(int dy) {
		deltaY += dy;
	}

	public void multiplyDeltaX(float factor) {
		deltaX *= factor;
	}

	public void multiplyDeltaY(float factor) {
		deltaY *= factor;
	}

	public void setTouchState(int iState) {
		this.iState = iState;
	}

	/**
	 * Decodes the drawable and makes it the quad's texture.
	 */
	public void loadTextureByResId(int resId) {
		// Each call creates a new texture name; removeCompressedTexture deletes only the one held
		// now.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		texture = ids[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// No mipmaps and clamped edges, so a bitmap of any size is a complete texture.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Uploaded as level 0. The bitmap is recycled right after, since GL keeps its own copy of
		// the pixels.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	/**
	 * Deletes the texture loaded before.
	 */
	public void removeCompressedTexture() {
		GLES20.glDeleteTextures(1, new int[] { texture }, 0);
		// Reset to 0 so the field does not keep pointing at the deleted texture.
		texture = 0;
	}

	public class ResolutionConfiguration {
		private final LowResDivider lowResDivider = new LowResDivider();
		private int viewportWidth, viewportHeight;

		public void setbLowResRender(boolean bLowResRender) {
			// True halves the rendering size through a divider of 2, and false keeps full size
			// with 1.
			lowResDivider.divider = bLowResRender ? 2 : 1;
		}

		public int getViewportWidth() {
			return viewportWidth;
		}

		public int getViewportHeight() {
			return viewportHeight;
		}

		public LowResDivider getLowResDivider() {
			return lowResDivider;
		}
	}

	/**
	 * Static, and it changes only through setbLowResRender, so holders of the divider see later
	 * switches.
	 */
	public static class LowResDivider {
		private int divider = 1;

		public int getDivider() {
			return divider;
		}
	}
}
