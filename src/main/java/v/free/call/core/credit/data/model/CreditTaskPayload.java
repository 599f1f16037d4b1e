package v.free.call.core.credit.data.model;

/**
 * The backend's answer to a task claim: the task and the credit it paid.
 */
public class CreditTaskPayload {

    private long credit;
    private String taskKey;

    public long getCredit() {
        return credit;
    }

    public String getTaskKey() {
        return taskKey;
    }
}
