// Stand-in for the Nokia UI API's FullCanvas, which no served Maven package holds: an abstract
// MIDP Canvas that turns full-screen mode on in its constructor, nothing more.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
