/* Stand-in for the Cocos2d-x engine's GL view: it only holds the edit text the engine uses for text input. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private final EditText editText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        editText = new EditText(context);
    }

    public EditText getCocos2dxEditText() {
        return editText;
    }
}
