package app.function;

import app.tutorial.ActionTutorialStep;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

/**
 * Four-argument callback over a tutorial step, an object, the main activity and a Stack, returning
 * a Boolean.
 */
public interface QuadFunction<P1, P2, P3, P4, R> {

    Boolean apply(ActionTutorialStep p1, Object p2, MainActivityAcore p3, Stack p4);
}
