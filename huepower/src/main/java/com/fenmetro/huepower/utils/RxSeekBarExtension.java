/*
 * Turns a SeekBar's change callbacks into an Observable of progress values. Subscribing installs a
 * listener that forwards every callback to the given passThrough listener and emits only user-made
 * changes. Unsubscribing removes the listener from the seek bar.
 */
package com.fenmetro.huepower.utils;

import android.widget.SeekBar;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * A seek bar's values as an Observable.
 */
public final class RxSeekBarExtension {

    private RxSeekBarExtension() {
    }

    /**
     * Emits the value the user sets on the seek bar (and first its current value, if emitInitial),
     * while passThrough still gets every callback. The seek bar's listener is removed on
     * unsubscribe.
     */
    public static Observable<Integer> changes(final SeekBar seekBar, final boolean emitInitial,
                                              final SeekBar.OnSeekBarChangeListener passThrough) {
        // Nothing happens until subscription. A SeekBar holds one change listener, so a second
        // subscription replaces the first one's listener, and unsubscribing either one clears it.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        // passThrough is called without a null check, so callers must pass a
                        // listener.
                        passThrough.onProgressChanged(bar, progress, fromUser);
                        // Changes made in code, such as setProgress, arrive with fromUser false
                        // and are not emitted.
                        if (fromUser && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                        passThrough.onStartTrackingTouch(bar);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        passThrough.onStopTrackingTouch(bar);
                    }
                });
                // The teardown is registered before the initial emission, so a subscriber that
                // unsubscribes inside that first onNext still has the listener removed.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        seekBar.setOnSeekBarChangeListener(null);
                    }
                }));
                // With emitInitial, the current progress comes first, even though the user has not
                // touched the bar yet.
                if (emitInitial) {
                    subscriber.onNext(seekBar.getProgress());
                }
            }
        });
    }
}
