package app.captcha;

import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Simple tokenizer for words separated by spaces, new lines and punctuation.
 */
public final class SpaceCommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {
  /**
   * Find the left side index of the last token ending at cursorPosition.
   */
  @Override
  public int findTokenStart(final CharSequence text,
                            final int cursorPosition) {
    // Scans back over non-separators. It returns cursorPosition if the previous char is a
    // separator, or 0 if none is found. For "ab,cd" with cursor 5 the start is 3.
    int i = cursorPosition;
    while (i > 0) {
      final char ch = text.charAt(i - 1);
      if (ch != ' ' && ch != ',' && ch != ';' && ch != '.' && ch != '\u060C' &&
          ch != '\n') i--;
      else break;
    }
    return i;
  }

  /**
   * Find the right side index of the first token ending at startPosition.
   */
  @Override
  public int findTokenEnd(final CharSequence text, final int startPosition) {
    // Only space and newline end a token here; punctuation counted as a separator by
    // findTokenStart does not.
    final int len = text.length();
    int i = startPosition;
    while (i < len) {
      final char ch = text.charAt(i);
      if (ch == ' ' || ch == '\n') return i;
      else i++;
    }
    return len;
  }

  /**
   * Appends a space after the token.
   */
  @Override
  public CharSequence terminateToken(final CharSequence text) {
    // Always appends one space, even if the text already ends with one.
    return TextUtils.concat(text, " ");
  }
}
