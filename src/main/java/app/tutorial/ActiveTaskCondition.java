package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import app.presenter.EditorPresenter;
import app.presenter.ViewState;
import kotlin.text.StringsKt;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;

public final class ActiveTaskCondition extends Lambda
    implements TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> {
//------------------------------------------------------------------------------------------------
  public static final ActiveTaskCondition INSTANCE = new ActiveTaskCondition();
//------------------------------------------------------------------------------------------------
  public ActiveTaskCondition() {
    super(3);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Boolean test(final Step step,
                   final MainActivityAcore activity,
                   final Stack<Step> stepStack) {
    final EditorPresenter editor = AppContext.getEditorPresenter();
    final ViewState state;
    // Holds only when an editor presenter exists, has a state, and isBlank is false for the
    // target's text. A missing editor or state gives false rather than throwing.
    return editor != null && (state = editor.state) != null
        && !StringsKt.isBlank(state.target.getTitle());
  }

}
