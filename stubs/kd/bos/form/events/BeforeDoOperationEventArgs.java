// Stand-in of the host platform: an operation is about to run.
package kd.bos.form.events;

public class BeforeDoOperationEventArgs {
}
