/*
 * Crash handler that, once constructed, replaces the process-wide default uncaught-exception
 * handler and keeps the one it replaced. On a crash it builds a text report of the exception, its
 * stack and its direct cause, and saves it to the cache directory. It then opens an email chooser
 * that carries the report in the body and subject. The body is written with a '|' margin on each
 * line, and a strip loop removes the margin before sending. The previous handler, when there is
 * one, runs last, so normal crash handling still follows.
 */
package app.ui4;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brariria.timeplanner.R;

import androidx.activity.m_2;
import app.format.RegexHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

        public final Context context;
        public final Thread.UncaughtExceptionHandler defaultHandler;

        /**
         * The old default is read before this one is installed, so defaultHandler is never this
         * instance and the final chaining cannot recurse into it; it is null when no default
         * existed.
         */
        public CrashReporter(Context context) {
            this.context = context;
            // Get the previous handler for default implementation
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Set this as the default handler for uncaught exceptions
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public final void uncaughtException(Thread t, Throwable e) {
            // Layout: the throwable's string form and a blank line, then stack-trace and cause
            // sections, each closed by a dashed rule.
            String attachment = "";
            attachment += e + "\n\n";
            attachment = RegexHelper.appendSection(attachment,
                    "---------------------- Stack trace ----------------------\n\n");
            // One frame per line, indented four spaces; a null array leaves the section empty.
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace != null) {
                for (StackTraceElement element : stackTrace) {
                    attachment += "    " + element + "\n";
                }
            }
            attachment = RegexHelper.appendSection(attachment,
                    "---------------------------------------------------------\n\n");
            attachment = RegexHelper.appendSection(attachment,
                    "------------------------- Cause -------------------------\n\n");
            // Only the direct cause is written, not its own cause; with none, the section holds
            // just its two rules.
            Throwable cause = e.getCause();
            if (cause != null) {
                attachment += cause + "\n\n";
                stackTrace = cause.getStackTrace();
                if (stackTrace != null) {
                    for (StackTraceElement element : stackTrace) {
                        attachment += "    " + element + "\n";
                    }
                }
            }
            attachment = RegexHelper.appendSection(attachment,
                    "---------------------------------------------------------\n\n");

            // Save the report to a file in the cache directory
            final File file = new File(context.getCacheDir(), "stack.trace");
            // A fixed file name means each crash overwrites the last report; write failures are
            // ignored so the email and chaining still run.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(attachment.getBytes(kotlin.text.Charsets.UTF_8));
            } catch (Exception ignored) {}

            final Intent intent = new Intent(Intent.ACTION_SEND);
            // Required because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(
                    Intent.EXTRA_EMAIL, new String[]{"issues@support.example"});

            // Opening with a newline makes the first line empty, and ending with a newline plus
            // spaces leaves a final line of only spaces; the test below drops the first line and
            // the one at lastIndex when blank.
            String text = new StringBuilder("\n                |")
                    .append(context.getString(R.string.send_crash_report))
                    .append("\n                |\n                |\n                |\n                |Hello dear user!\n                |\n                |I am sorry Time Planner app has crashed. \n                |\n                |Please send me this letter so I can find the problem and fix it. Thanks in advance for the collaboration!\n                |\n                |Best regards,\n                |Sam.\n                |\n                |App version: 3.22.0_6 (Massive Star)\n                |OS API: ")
                    .append(Build.VERSION.SDK_INT).append("\n                |").append(attachment)
                    .append("\n                |\n                ").toString();

            // Strip the leading whitespace and the '|' margin from every line
            if (kotlin.text.StringsKt.isBlank("|")) {
                throw new IllegalArgumentException("marginPrefix must be non-blank string.");
            }
            List lines = kotlin.text.StringsKt.lines(text);
            // Equals the text length, enough for the joined result because lines only shrink or
            // are dropped.
            int capacity = lines.size() * 0 + text.length();
            int lastIndex = m_2.d0(lines);
            ArrayList<String> trimmedLines = new ArrayList<>();
            Iterator iterator = lines.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                String line = (String) item;
                // The first line and the line at lastIndex are dropped when isBlank holds for
                // them; every other line is kept.
                if (index != 0 && index != lastIndex || !kotlin.text.StringsKt.isBlank(line)) {
                    int lineLength = line.length();
                    int marginStart = 0;
                    // marginStart stops at the first character for which P0 is false, or becomes
                    // -1 when the line is empty or P0 holds throughout.
                    while (true) {
                        if (marginStart >= lineLength) {
                            marginStart = -1;
                            break;
                        }
                        if (!m_2.P0(line.charAt(marginStart))) {
                            break;
                        }
                        marginStart++;
                    }
                    String stripped;
                    // A line whose first non-P0 character is '|' loses everything through that
                    // '|'; any other line is kept unchanged, not dropped.
                    if (marginStart == -1 || !line.startsWith("|", marginStart)) {
                        stripped = null;
                    } else {
                        stripped = line.substring(marginStart + 1);
                    }
                    if (stripped != null) {
                        line = stripped;
                    }
                } else {
                    line = null;
                }
                if (line != null) {
                    trimmedLines.add(line);
                }
                index = nextIndex;
            }
            StringBuilder builder = new StringBuilder(capacity);
            // Newline separator, no prefix or postfix, limit -1, so nothing is truncated.
            kotlin.collections.CollectionsKt.joinTo(trimmedLines, builder, "\n", "", "", -1, "...", null);
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

            String subjectStr = "[Time Planner] Crash report --";
            // The report always has a newline after the throwable's string form, so exPos is
            // found; a multi-line message puts only its first line in the subject.
            final int exPos = kotlin.text.StringsKt.indexOf(attachment, '\n', 0, false);
            subjectStr += (exPos == -1 ? "" : attachment.substring(0, exPos)) + "--";
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectStr);

            intent.setType("message/rfc822");
            try {
                // Chooser failures are ignored so the previous handler still gets the exception.
                Intent chooserIntent = Intent.createChooser(
                        intent, context.getString(R.string.send_crash_report));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooserIntent);
            } catch (Exception ignored) {}

            // Call the previous handler for default implementation
            if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
        }

    }
