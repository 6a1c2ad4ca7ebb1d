/*
 * Contract for one test card: a title, user labels, a repeatable step, its view and disposal.
 */
package com.quarinor.waterglass.test;

import android.view.View;

import io.reactivex.Observable;

import java.util.List;

public interface TestItem {

    String getTitle();

    Observable<String> runStep();

    Observable<List<String>> loadUsers();

    View getItemView();

    void dispose();
}
