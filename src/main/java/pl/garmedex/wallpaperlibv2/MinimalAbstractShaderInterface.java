/*
 * Declares the calls a shader renderer provides: resource setup, setting shader variables,
 * parameter changes, change flags and texture loading.
 */
package pl.garmedex.wallpaperlibv2;

import android.content.res.Resources;

public interface  MinimalAbstractShaderInterface{
       void init(Resources res);
       void setShaderVariables();
       void changeParam(String param, String value);
       void setShaderChanged(boolean shaderChanged);
       void setBitmapChanged(boolean bitmapChanged);
       void loadTextureFromResource();
}
