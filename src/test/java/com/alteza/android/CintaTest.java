package com.alteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupManager;

import com.alteza.android.cinta.Cinta;
import com.alteza.unity.LandeTiaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CintaTest {
    private static final String VALUE = "0123456789abcdef0123456789abcdef0123";

    private Activity game;
    private Cinta cinta;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(LandeTiaActivity.class).setup().get();
        cinta = new Cinta((Object) game);
    }

    @Test
    public void valueSetReadsBackFromPrivateFileAndAsksForBackup() {
        cinta.setCinta(VALUE);
        assertEquals(VALUE, new Cinta(game).getCinta());
        assertTrue(game.getFileStreamPath("cinta").exists());
        assertTrue(shadowOf(new BackupManager(game)).isDataChanged());
    }

    @Test
    public void valueOfOtherLengthOrNoFileReadsNull() {
        assertNull(cinta.getCinta());
        cinta.setCinta(VALUE + "4");
        assertNull(cinta.getCinta());
    }
}
