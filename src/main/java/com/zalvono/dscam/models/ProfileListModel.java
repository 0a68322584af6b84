/*
 * Keeps a history list and a LAN-discovered list of ProfileModel, plus a host-finding flag, in one
 * shared, lazily created instance. Each change posts the matching EventType on BusProvider's bus,
 * and listeners then read the new state through the getters. The whole-list setters compare by
 * reference, so passing the same list object again posts nothing.
 */
package com.zalvono.dscam.models;

import com.zalvono.dscam.recording.BusProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileListModel extends BasicModel {

  public enum EventType {
    HISTORY,
    DS_IN_LAN,
    IS_HOST_FINDING
  }

  private static ProfileListModel instance = null;

  private EventType eventType;
  private boolean isHostFinding;
  private List<ProfileModel> historyList = new ArrayList<>();
  private List<ProfileModel> dsInLanList = new ArrayList<>();

  public EventType getEventType() {
    return eventType;
  }

  public List<ProfileModel> getHistoryList() {
    return historyList;
  }

  public void setHistoryList(List<ProfileModel> hostList) {
    // Reference comparison: an equal but distinct list still replaces the field and fires HISTORY.
    if (this.historyList != hostList) {
      this.historyList = hostList;
      BusProvider.getInstance().post(EventType.HISTORY);
    }
  }

  public void addHistoryProfile(int index, ProfileModel hostProfile) {
    // Replaces the element at index rather than inserting one, so index must already be within
    // 0..size-1, as List.set requires.
    historyList.set(index, hostProfile);
    BusProvider.getInstance().post(EventType.HISTORY);
  }

  public void resetHistoryList() {
    historyList.clear();
    BusProvider.getInstance().post(EventType.HISTORY);
  }

  public List<ProfileModel> getDSInLanList() {
    return dsInLanList;
  }

  public void setDSInLanList(List<ProfileModel> hostList) {
    if (this.dsInLanList != hostList) {
      // Sorts the caller's list in place, ignoring case, before keeping it, so "bob", "Alice"
      // becomes "Alice", "bob". Any null name throws here.
      Collections.sort(hostList, new Comparator<ProfileModel>() {
        @Override
        public int compare(final ProfileModel o1, final ProfileModel o2) {
          return o1.getName().compareToIgnoreCase(o2.getName());
        }
      });
      this.dsInLanList = hostList;
      BusProvider.getInstance().post(EventType.DS_IN_LAN);
    }
  }

  public void addDSInLanProfile(int index, ProfileModel hostProfile) {
    dsInLanList.set(index, hostProfile);
    BusProvider.getInstance().post(EventType.DS_IN_LAN);
  }

  public void resetDSInLanList() {
    dsInLanList.clear();
    BusProvider.getInstance().post(EventType.DS_IN_LAN);
  }

  public boolean isHostFinding() {
    return isHostFinding;
  }

  public void setHostFinding(boolean isHostFinding) {
    // Posts only on an actual change; setting the same value twice fires one event.
    if (this.isHostFinding != isHostFinding) {
      this.isHostFinding = isHostFinding;
      BusProvider.getInstance().post(EventType.IS_HOST_FINDING);
    }
  }

  public static ProfileListModel getInstance() {
    // The object is created on the first call, and later calls return that same object.
    if (instance == null) {
      instance = new ProfileListModel();
    }
    return instance;
  }
}
