package com.photo.studiomaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brarono.body.photo.editor.activities.MainActivity;
import com.example.fragment.EditorFragment;

/**
 * The photo editor, started by the body editor for a result. It shows EditorFragment with the
 * body editor's current picture; the fragments then replace each other in the content view, and
 * the editor's share button hands the edit back.
 */
public class EditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap_main = MainActivity.mCurrentBitmap;
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, editorFragment).commit();
        }
    }
}
