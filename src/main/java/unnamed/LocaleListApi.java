package unnamed;

import java.util.Locale;

/**
 * A list of locales in order of preference, as android.os.LocaleList gives it.
 */
public interface LocaleListApi {
    Object getLocaleList();

    String toLanguageTags();

    Locale get(int index);

    boolean isEmpty();

    int size();
}
