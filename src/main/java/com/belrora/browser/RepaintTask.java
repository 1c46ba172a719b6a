package com.belrora.browser;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 *	This class manages the roller animation on a loading bar.
 */
final class RepaintTask extends TimerTask
{
    /** The instance to update */
    private LoadingBar host;

    /**
     *	Creates a repaint task for the given loading bar.
     *
     *	@param host The host instance to notify
     */
    RepaintTask(LoadingBar host)
    {
        this.host = host;
    }

    /**
     * Graphically updates the loading bar.
     */
    public void run()
    {
        // Once tick passes the last step, the bar is finished once and the display switches to the
        // next screen.
        if (host.tick > (host.steps - 1) && !host.finished) {
        	host.finish();
            Display.getDisplay(host.browser).setCurrent(host.nextScreen);
        }

        host.repaint();
        host.serviceRepaints();

        // Tick cycles through 0..steps; with steps = 4 it goes 0, 1, 2, 3, 4, 0.
        host.tick = (host.tick + 1) % (host.steps + 1);
    }
}
