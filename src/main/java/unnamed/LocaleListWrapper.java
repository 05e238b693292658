/*
 * Adapts android.os.LocaleList to LocaleListApi by casting the given object once and forwarding
 * every call to it, so callers can carry locale lists as plain Object.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListApi {
    public final LocaleList mLocaleList;

    public LocaleListWrapper(Object localeList) {
        mLocaleList = (LocaleList) localeList;
    }

    @Override
    public Object getLocaleList() {
        return mLocaleList;
    }

    @Override
    public String toLanguageTags() {
        return mLocaleList.toLanguageTags();
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both delegate to the wrapped list, keeping them consistent.
        return mLocaleList.equals(((LocaleListApi) other).getLocaleList());
    }

    @Override
    public Locale get(int index) {
        return mLocaleList.get(index);
    }

    @Override
    public int hashCode() {
        return mLocaleList.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return mLocaleList.isEmpty();
    }

    @Override
    public int size() {
        return mLocaleList.size();
    }

    @Override
    public String toString() {
        return mLocaleList.toString();
    }
}
