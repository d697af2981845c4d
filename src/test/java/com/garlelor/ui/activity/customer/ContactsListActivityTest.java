/*
 * Tests ContactsListActivity against Contacts, a ContentProvider that answers every query with
 * four name and number rows, one name appearing twice. setUp logs in a separate account and
 * registers the provider before each test. open grants READ_CONTACTS only when asked, then
 * launches the screen. The tests pick rows in the grouped list, sync them, and read the server's
 * customer list back through CustomerTestSupport.post. They also cover an empty sync, pinyin
 * search, a refused permission, and a contact with no phones in the search fragment.
 */
package com.garlelor.ui.activity.customer;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

    /** 手机通讯录：韩梅梅有两个号码 */
    public static class Contacts extends ContentProvider {
        /**
         * Ignores uri, projection, selection and order, and returns the same four rows each time.
         * The spaced number "139 1111 0001" is expected on the server as 13911110001.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{"李雷", "139 1111 0001"});
            cursor.addRow(new Object[]{"韩梅梅", "13911110002"});
            cursor.addRow(new Object[]{"韩梅梅", "13911110003"});
            cursor.addRow(new Object[]{"王五", "13911110004"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String token;

    @Before
    public void setUp() {
        // A separate account is used because the import check below expects exactly two customers
        // in its list, so the account must hold none beforehand.
        token = TestSupport.login("13800000095");
        // Registering under ContactsContract.AUTHORITY routes the activity's contact queries to
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    private ContactsListActivity open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        return Robolectric.buildActivity(ContactsListActivity.class).setup().get();
    }

    /** 通讯录列表（按拼音分组：H 韩梅梅、L 李雷、W 王五，各带标题行） */
    private static RecyclerView list(ContactsListActivity activity) {
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.indexableLayout)).getChildAt(0);
        // Measuring and laying out to 1080×1920 binds the view holders; without layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        TextView name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_contact_name);
        return name.getText().toString();
    }

    @Test
    public void importsTwoSelectedContacts() {
        ContactsListActivity activity = open(true);
        RecyclerView list = list(activity);
        // There are six items: headers H, L and W plus three contacts, with the duplicated name
        // merged into one entry. Positions 1 and 3 are the first two contacts.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("韩梅梅", name(list, 1));
        assertEquals("李雷", name(list, 3));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // list() lays the list out again after the first click, before position 3 is looked up.
        list(activity).findViewHolderForAdapterPosition(3).itemView.performClick();
        activity.findViewById(R.id.tv_sync).performClick();
        StandIn.idleUntil(() -> "通讯录导入成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reads page 1, size 10, of the account's customer list directly from the server.
        String mine = CustomerTestSupport.post(token, "/iomsApi/clientele/app/basic/myMain/list", "{\"current\":1,\"pageSize\":10}");
        assertTrue(mine, mine.contains("\"totalElements\":2"));
        // Positions 1 and 3 were picked, so their numbers 13911110002 and 13911110001 must be
        // present and the unpicked contact must not.
        assertTrue(mine, mine.contains("13911110001") && mine.contains("13911110002"));
        assertFalse(mine, mine.contains("王五"));
    }

    @Test
    public void syncWithNothingSelectedAsksToSelect() {
        ContactsListActivity activity = open(true);
        activity.findViewById(R.id.tv_sync).performClick();
        // The toast is read without waiting, so the empty selection must be refused synchronously
        // on the click.
        assertEquals("请选择要同步内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByPinyin() {
        ContactsListActivity activity = open(true);
        ((TextView) activity.findViewById(R.id.et_search)).setText("han");
        RecyclerView found = activity.findViewById(R.id.recy);
        // "han" matches a single contact's pinyin, and the search results list fills
        // asynchronously.
        StandIn.idleUntil(() -> found.getAdapter().getItemCount() == 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment).isVisible());
    }

    @Test
    public void refusingContactsPermissionClosesScreen() {
        ContactsListActivity activity = open(false);
        // Without READ_CONTACTS a dialog is shown, and cancelling it closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactWithoutPhonesIsListedAndFiltered() {
        ContactsListActivity activity = open(true);
        ContactEntity zhao = new ContactEntity("赵六");
        zhao.setPinyin("zhaoliu");
        ContactEntity li = new ContactEntity("李雷");
        li.setPinyin("lilei");
        li.setPhoneCall(Collections.singletonList("13911110001"));
        ContactSearchFragment search = (ContactSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        // The entities are bound straight to the search fragment; the first one has no phone
        // numbers.
        search.bindDatas(Arrays.asList(zhao, li));
        RecyclerView found = activity.findViewById(R.id.recy);
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        // The row at position 0 must show an empty phone text.
        assertEquals("", ((TextView) found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_phone)).getText().toString());
        // Although "zhaoliu" also contains "li", this query must leave exactly one row.
        search.bindQueryText("li");
        StandIn.idleUntil(() -> found.getAdapter().getItemCount() == 1);
    }
}
