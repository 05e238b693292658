package unnamed;

import android.os.Parcelable;

/**
 * Interface extending Android's Parcelable, adding no members of its own.
 */
public interface Shareable extends Parcelable{
	
}
