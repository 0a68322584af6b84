package androidx.core.app;

/**
 * A JobIntentService whose work queue survives the SecurityException that some devices throw when
 * a job's work is dequeued after the job was already finished: the work is then treated as done.
 */
public abstract class SynoSafeJobIntentService extends JobIntentService {
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
