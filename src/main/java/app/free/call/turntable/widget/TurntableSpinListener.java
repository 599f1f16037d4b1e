/*
 * Callbacks for the start and the end of a wheel spin.
 */
package app.free.call.turntable.widget;

public interface TurntableSpinListener {
    void onSpinStart();

    void onSpinEnd();
}
