package unnamed;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * A linear gradient given by its colours, laid out left to right or top to bottom over the size it
 * is created for.
 */
public class LinearGradientFactory {
    public final int[] colors;
    public final boolean vertical;

    public LinearGradientFactory(int[] colors, boolean vertical) {
        this.colors = colors;
        this.vertical = vertical;
    }

    public Shader createShader(int width, int height) {
        return new LinearGradient(0, 0, vertical ? 0 : width, vertical ? height : 0, colors, null, Shader.TileMode.CLAMP);
    }
}
