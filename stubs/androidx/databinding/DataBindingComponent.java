package androidx.databinding;

/**
 * Stand-in for the DataBindingComponent interface that the data-binding compiler generates per
 * app. This app declares no binding adapters, so the interface has no members.
 */
public interface DataBindingComponent {
}
