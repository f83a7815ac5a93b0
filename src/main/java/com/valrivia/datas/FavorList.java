/*
 * Keeps one app-wide list of favorite channels and a flag for whether playback comes from
 * favorites. Both live in static fields reached through INSTANCE. initFavor resets both, addList
 * appends a channel unless an equal one is already present, and removeList deletes the first
 * channel whose getPosition matches.
 */
package com.valrivia.datas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FavorList {

    /**
     * Static, so every user of INSTANCE shares it; setList swaps in the caller's own list object
     * rather than a copy.
     */
    private static List<FavorChannel> list = new ArrayList<>();
    private static boolean isFavorPlay;
    public static final FavorList INSTANCE = new FavorList();

    private FavorList() {
    }

    public final List<FavorChannel> getList() {
        return list;
    }

    public final void setList(List<FavorChannel> list) {
        FavorList.list = list;
    }

    public final boolean isFavorPlay() {
        return isFavorPlay;
    }

    public final void setFavorPlay(boolean favorPlay) {
        isFavorPlay = favorPlay;
    }

    public final void initFavor() {
        list = new ArrayList<>();
        isFavorPlay = false;
    }

    public final void addList(FavorChannel favorChannel) {
        if (list.isEmpty()) list.add(favorChannel);
        else {
            // Duplicates are judged by FavorChannel's equals through contains, so an equal channel
            // added twice is stored once.
            if (!list.contains(favorChannel)) {
                list.add(favorChannel);
            }
        }
    }

    public final void removeList(int position) {
        if (list.isEmpty()) return;
        else {
            Iterator<FavorChannel> iterator = list.iterator();
            while (iterator.hasNext()) {
                FavorChannel item = iterator.next();
                if (item.getPosition() == position) {
                    // Removal goes through the list, not the iterator, so the return right after
                    // it is needed: advancing the iterator again would throw
                    // ConcurrentModificationException.
                    list.remove(item);
                    return;
                }
            }
        }
    }
}
