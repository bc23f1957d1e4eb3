package sinashow1android.jroom;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the room SDK stand-in: a kernel keeps the calls the app made on it, in order, each as
 * its name and arguments.
 */
public class KernelCalls {

    public final List<List<Object>> calls = new CopyOnWriteArrayList<>();

    void keep(Object... call) {
        calls.add(Arrays.asList(call));
    }

    /** The last call of that name, null when none. */
    public List<Object> last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).get(0).equals(name)) {
                return calls.get(i);
            }
        }
        return null;
    }
}
