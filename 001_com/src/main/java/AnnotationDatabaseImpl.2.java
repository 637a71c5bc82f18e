import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Supplies annotation data for constructor injection only; the method map is left unchanged.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Adds nothing, so no methods are registered under any annotation.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {

    }

    // Registers the constructor signatures annotated with @Inject, keyed by class name.
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
        // The outer map is keyed by the annotation's fully qualified class name.
        String annotationClassName = "com.google.inject.Inject";
        Map<String, Set<String>> mapClassWithInjectionNameToConstructorSet
                = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotationClassName);
        // Get-or-create keeps classes already registered under this annotation instead of
        // replacing them.
        if (mapClassWithInjectionNameToConstructorSet == null) {
            mapClassWithInjectionNameToConstructorSet = new HashMap<>();
            mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(
                    annotationClassName, mapClassWithInjectionNameToConstructorSet);

        }

        Set<String> constructorSet;

        // Each class needs a fresh set; the map stores the set itself, so reusing one set would
        // alter entries already stored.
        constructorSet = new HashSet<>();
        // Signature format is "<init>" then each parameter type's fully qualified name after a
        // ':', in declaration order.
        constructorSet.add("<init>:android.content.Context");
        // put replaces any set already stored for this class name.
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.rest.UploadWebService", constructorSet);

        constructorSet = new HashSet<>();
        // The concatenation splits inside a package name, giving one three-parameter signature.
        constructorSet.add("<init>:android.content.Context:com.ralsalio.db.CccDbHelper:com" +
                ".ralsalio.contacts.ContactsService");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.ui.menu.MenuHelper", constructorSet);

        constructorSet = new HashSet<>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.ui.ImageLoaderProvider", constructorSet);

        constructorSet = new HashSet<>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.preferences.GeneralPreferencesService", constructorSet);

        constructorSet = new HashSet<>();
        constructorSet.add("<init>:android.content.Context:com.ralsalio.user.UserService");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.preferences.PreferenceService", constructorSet);

        constructorSet = new HashSet<>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.user.login.LoginService", constructorSet);

        constructorSet = new HashSet<>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.inject.provider.RequestQueueProvider", constructorSet);

        constructorSet = new HashSet<>();
        constructorSet.add("<init>:android.content.Context:com.ralsalio.user.UserService:com" +
                ".ralsalio.contacts.ContactsService:com.google.inject.Injector");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.db.CccDbHelper", constructorSet);

        constructorSet = new HashSet<>();
        constructorSet.add("<init>:android.content.Context:com.ralsalio.user.UserService");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.notifications.NotificationService", constructorSet);

        constructorSet = new HashSet<>();
        // One four-parameter signature; the line breaks fall inside package names.
        constructorSet.add("<init>:com.ralsalio.db.CccDbHelper:com.ralsalio.email.rest" +
                ".folders.CreateFolderWebService:com.ralsalio.user.UserService:com" +
                ".ralsalio.email.rest.folders.GetFoldersListWebService");
        mapClassWithInjectionNameToConstructorSet.put(
                "com.ralsalio.email.EmailFolderService", constructorSet);
    }
}
