package com.ralsalio.ui.menu;

import android.view.View;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest extends AppTestSupport {

    @Test
    public void probe() {
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        String bob = server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        server.addContact(alice, "Bob", "Durand", "bob@mail.example", true);
        server.addContact(alice, "Carol", "Smith", "carol@else.example", false);
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        System.out.println("PROBE dexloader " + com.ralsalio.CccApplication.getApplication().getDexLibLoader());
        final Object[] got = new Object[2];
        com.ralsalio.CccApplication.getApplication().getDexLibLoader().getVCardProvider(new com.ralsalio.dexlibinterfaces.DexLibLoader.OnInstanceLoadedListener<com.ralsalio.dexlibinterfaces.ezvcard.VCardProviderInterface>() {
            public void onInstanceLoaded(com.ralsalio.dexlibinterfaces.ezvcard.VCardProviderInterface i) { got[0] = i; }
            public void onError(Throwable t) { got[1] = t; t.printStackTrace(); }
        });
        for (int i = 0; i < 50; i++) AppDriver.runMainLooper();
        System.out.println("PROBE vcard " + got[0] + " " + got[1] + " " + (got[0] == null ? null : got[0].getClass().getClassLoader()));
        main.findViewById(R.id.first_button).performClick();
        for (int i = 0; i < 50; i++) AppDriver.runMainLooper();
        main.findViewById(R.id.third_button).performClick();
        for (int i = 0; i < 200; i++) AppDriver.runMainLooper();
        MenuDrawerContent d = (MenuDrawerContent) main.getSupportFragmentManager().findFragmentById(R.id.menu_drawer_content);
        System.out.println("PROBE menu " + (d == null ? null : d.getFragmentOpened()));
        ListView list = (ListView) main.findViewById(R.id.contact_listview);
        System.out.println("PROBE list " + list);
        AppDriver.waitUntil("x", () -> { ListView l = (ListView) main.findViewById(R.id.contact_listview); return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0; });
        ListView l = (ListView) main.findViewById(R.id.contact_listview);
        System.out.println("PROBE count " + l.getAdapter().getCount());
    }
}
