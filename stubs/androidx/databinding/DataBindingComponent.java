/*
 * Stand-in for the androidx data-binding runtime, written for this project's generated bindings;
 * it holds only the members they use. The bindings pass a component through their constructors
 * and inflate calls; none of the project's layouts uses an instance binding adapter, so the
 * component declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
