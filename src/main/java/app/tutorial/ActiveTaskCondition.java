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
    // Holds only when an editor presenter exists, has a state, and the target has a non-blank
    // text. A missing editor, state or text (a new entry has none yet) gives false.
    return editor != null && (state = editor.state) != null && state.target.getTitle() != null
        && !StringsKt.isBlank(state.target.getTitle());
  }

}
