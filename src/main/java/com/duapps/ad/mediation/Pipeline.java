/*
 * Runs a chain of transforms one after another, each receiving the previous step's output, with
 * the first receiving null. `start` returns at once. Each step runs as a task on `EventBus`'s
 * executor (type 1) or main handler (type 0) and schedules the next when it finishes. After the
 * last step the step list is cleared; a transform that throws ends the chain there, and the list
 * is left as it was.
 */
package com.duapps.ad.mediation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Pipeline<T> {
    private PipelineOwner<T> owner;
    public ArrayList<Step<T>> steps = new ArrayList<Step<T>>();

    public final Pipeline<T> then(Transform<T> transform) {
        // `then` always adds type 1, so the step runs on the background executor.
        steps.add(new Step<T>(1, transform));
        return this;
    }

    public final void start() {
        if(steps.size() <= 0) return;

        owner = null;
        // The wrapper views the same list, so the cleanup at the end clears `steps` itself.
        runStep(Collections.unmodifiableList(this.steps), 0, null);
    }

    final void runStep(final List<Step<T>> steps, final int index, final T value) {
        if(index >= steps.size()) {
            this.steps.clear();
            return;
        }

        final Step<T> step = steps.get(index);
        if(step.type == 1) {
            EventBus.instance.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T nextValue = step.transform.apply(value);
                        runStep(steps, index + 1, nextValue);
                    } catch (Exception e) {

                    }
                }
            });
        } else if(step.type == 0) {
            EventBus.instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T nextValue = step.transform.apply(value);
                        runStep(steps, index + 1, nextValue);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    interface PipelineOwner<T> {

    }

    public interface Transform<T> {
        T apply(T prev);
    }

    public static final class Step<T> {
        int type;
        Transform<T> transform;

        public Step(int type, Transform<T> transform) {
            this.type = type;
            this.transform = transform;
        }
    }
}
