/*
 * Fragment base that writes one log line under the tag lifeOfFragment for each lifecycle callback
 * it overrides, then passes control to the framework's own implementation. Each message starts
 * with the runtime subclass's simple name, so entries from different subclasses stay
 * distinguishable, followed by the callback name and any arguments it received. Logging comes
 * before the super call, so the entry is written even if the superclass call throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class LifecycleLoggingFragment extends Fragment {

    /**
     * This is not a framework override, so nothing is logged for view creation unless a subclass
     * calls this method itself.
     */
    public void logCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onCreateView() inflater=" + inflater + " container=" + container + " savedInstanceState=" + savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onActivityCreated() savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(final Activity activity){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onAttach() activity=" + activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        // A null savedInstanceState prints as null, which marks a fresh creation rather than a
        // restore from saved state.
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDetach(){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onDetach()");
        super.onDetach();
    }

    @Override
    public void onPause(){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onPause()");
        super.onPause();
    }

    @Override
    public void onResume(){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onResume()");
        super.onResume();
    }

    @Override
    public void onStart(){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onStart()");
        super.onStart();
    }

    @Override
    public void onStop(){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onStop()");
        super.onStop();
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState){
        Logger.log("lifeOfFragment", getClass().getSimpleName() + ".onViewStateRestored() savedInstanceState=" + savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

}
