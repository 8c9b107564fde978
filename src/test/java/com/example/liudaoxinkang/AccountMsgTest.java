/*
 * Checks the account screen's avatar upload against the local test server. The first test signs
 * in, checks the phone and key shown, and waits for the upload token. It then feeds a picked PNG
 * through pickImage and checks the stored, server-side and served avatar. The second test spoils
 * the token first, then checks that the failure leaves the avatar alone while a new token is
 * fetched.
 */
package com.example.liudaoxinkang;

import android.content.Intent;

import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.utils.SpHelper;
import com.example.liudaoxinkang.view.activity.AccountMsgActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: account screen shows phone and key; a picked image is uploaded to Qiniu and becomes the avatar. */
public class AccountMsgTest extends AppTest {

    @Test
    public void pickedImageBecomesAvatar() throws Exception {
        UserBean user = signedIn();
        AccountMsgActivity a = start(AccountMsgActivity.class);
        assertText(a, R.id.mobile_tv, user.getMobile());
        // signUp registers every account with key_id 7.
        assertText(a, R.id.key_tv, "7");
        // The token arrives only after the screen opens, so the pick waits for it.
        waitFor(() -> SpHelper.get_qn_token() != null && !SpHelper.get_qn_token().isEmpty());

        File file = new File(a.getCacheDir(), "avatar.png");
        byte[] png = pickImage(a, file);

        // Locally, the avatar becomes the picked file's path.
        waitFor(() -> file.getPath().equals(storedUser().getAvatar_url()));
        JsonObject me = PersonalMsgTest.serverUser(user.getToken());
        // The server keeps a 32-hex-digit name ending in ".jpg", whatever the picked file was
        // called.
        assertTrue(me.get("sort_avatar").getAsString().matches("[0-9a-f]{32}\\.jpg"));
        try (InputStream in = new URL(me.get("avatar_url").getAsString()).openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) served.write(buf, 0, n);
            // The file served at avatar_url must match the written PNG byte for byte, so the
            // upload does not re-encode it.
            assertArrayEquals(png, served.toByteArray());
        }
    }

    /** Opens the picker from the avatar and answers it, as ImageGridActivity does, with a PNG written to file. */
    private static byte[] pickImage(AccountMsgActivity a, File file) throws Exception {
        click(a, R.id.icon_iv);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The avatar opens ImageGridActivity in single-pick mode.
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(false, ImagePicker.getInstance().isMultiMode());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 16×16 black RGB image. Its bytes are written to the file and also returned for
        // comparison.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        Files.write(file.toPath(), png.toByteArray());
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        // The result carries a one-item list, as a single pick does.
        shadowOf(a).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent()
                .putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Collections.singletonList(item))));
        return png.toByteArray();
    }

    /** An upload Qiniu refuses (bad token) shows the failure message, fetches a new token and leaves the avatar. */
    @Test
    public void refusedUploadFetchesNewToken() throws Exception {
        UserBean user = signedIn();
        AccountMsgActivity a = start(AccountMsgActivity.class);
        waitFor(() -> SpHelper.get_qn_token() != null && !SpHelper.get_qn_token().isEmpty());
        // Replaces the first colon-bounded middle part. For example, "ak:sig:policy" becomes
        // "ak:AAAA:policy".
        String bad = SpHelper.get_qn_token().replaceFirst(":[^:]+:", ":AAAA:");
        SpHelper.save_qn_token(bad);
        pickImage(a, new File(a.getCacheDir(), "a.png"));
        waitForToast("上传图片失败,请稍后再试");
        // A token different from the spoiled one shows that the screen fetched a new one after the
        // failure.
        waitFor(() -> !bad.equals(SpHelper.get_qn_token()));
        assertEquals(user.getAvatar_url(), storedUser().getAvatar_url());
        // The server still has no avatar name for this user.
        assertEquals("", PersonalMsgTest.serverUser(user.getToken()).get("sort_avatar").getAsString());
    }
}
