/*
 * Writes "[level] message" lines to System.err, using empty text for a null message and printing
 * the throwable's stack trace after it; with level at 2, info prints nothing and error always
 * prints.
 */
package unnamed;

public final class Log {
    private static int level = 2;

    public static void info(String info) {
        if (level <= 1)
            print(info, 1, null);
    }

    public static void error(String message, Throwable exception) {
        if (level <= 4)
            print(message, 4, exception);
    }

    private static void print(String message, int level, Throwable throwable) {
        if (message == null)
            message = "";
        System.err.print("[");
        System.err.print(level);
        System.err.print("] ");
        System.err.println(message);
        if (throwable != null)
            throwable.printStackTrace();
    }
}
