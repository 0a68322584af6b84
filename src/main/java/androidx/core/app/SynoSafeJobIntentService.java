package androidx.core.app;

/**
 * A JobIntentService that survives the work queue being taken away while a job runs: a
 * SecurityException from dequeuing ends the work instead of crashing the process.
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
