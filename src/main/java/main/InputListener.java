/*
 * Callback through which GameLoop and GameView deliver an event code and coordinates.
 */
package main;

public interface InputListener
{
    void onInput(final int event, final int x, final int y);
}
