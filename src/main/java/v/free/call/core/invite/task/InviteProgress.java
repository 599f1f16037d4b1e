package v.free.call.core.invite.task;

/**
 * How many friends the user has invited.
 */
public class InviteProgress {

    private int currentCount;

    public int getCurrentCount() {
        return currentCount;
    }
}
