/*
 * Presenter for editing the attachments tied to an entry. AttachmentState holds an initial list
 * and a current list, which setLists fills. applyChanges derives item lists from those two with
 * m_2.C; it attaches, detaches and archives items, writes the timestamp, and updates the app's
 * list when that list shows the same category. It finally refills the initial list from the
 * current one. rebuildSelection saves a derived list and rebuilds the current list from the
 * initial one, sorted.
 */
package app.presenter;

import app.assetpack.TaskUtils;
import app.export.AttachmentController;
import app.schedule.AttachedFile;
import app.ui3.RefreshListener;
import app.core.AppContext;
import java.util.ArrayList;
import java.util.List;
import app.mvp.BasePresenter;
import comparators.AttachmentComparator;
import view.DataView;

public final class ItemListPresenter extends BasePresenter<RefreshListener, AttachmentState> {

    public static final ItemListFactory factory = new ItemListFactory();
    public AttachmentState state = new AttachmentState(0L, 0, null, 15);

    public final void rebuildSelection() {
        ReminderHelper.getAttachmentModel();
        AttachmentState state = this.state;
        // The argument order to m_2.C matters: currList comes first here and in the attach step,
        // and the two lists are reversed in the detach step.
        ArrayList<AttachedFile> excludeItems = androidx.activity.m_2.C(state.currList, state.initList);
        AttachmentController.getAttachmentRepository().saveActivities(excludeItems);
        AttachmentState state2 = this.state;
        List<AttachedFile> list = state2.currList;
        // currList is cleared and refilled in place, so any holder of this list object sees the
        // rebuilt contents.
        list.clear();
        list.addAll(androidx.activity.m_2.v1(state2.initList));
        // The list is sorted with AttachmentComparator(1) before the view is told to refresh its
        // attachments.
        kotlin.collections.CollectionsKt.sortWith(list, new AttachmentComparator(1));
        RefreshListener refreshListener = getView();
        if (refreshListener != null) {
            refreshListener.refreshAttachments();
        }
    }

    public final void applyChanges() {
        AttachmentState state = this.state;
        ArrayList<AttachedFile> excludeItems2 = androidx.activity.m_2.C(state.currList, state.initList);
        for (AttachedFile attachedFile : excludeItems2) {
            AttachmentState state2 = this.state;
            // eid goes into lastModified and pid into typeId before attach receives the file.
            attachedFile.lastModified = state2.eid;
            attachedFile.typeId = state2.pid;
            ReminderHelper.getAttachmentModel().attach(attachedFile);
            TagDialogs.addTags(attachedFile.getTitle(), null);
        }
        AppState appState2 = AppContext.getAppState();
        if (appState2 != null) {
            AttachmentState state3 = this.state;
            int pid = state3.pid;
            // The list is derived again from the same two lists rather than reusing the one from
            // the attach loop.
            ArrayList<AttachedFile> excludeItems = androidx.activity.m_2.C(state3.currList, state3.initList);
            ItemListState listState = appState2.listState;
            // New items are merged in and sorted only when the app state shows the category whose
            // id matches pid.
            if (listState.category.id == pid) {
                listState.items.addAll(excludeItems);
                ReminderHelper.getAttachmentModel().sortAttachments(listState.items);
                ArrayList<Long> list = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(excludeItems, 10));
                for (AttachedFile addedFile : excludeItems) {
                    list.add(Long.valueOf(addedFile.id));
                }
                long[] longArray = kotlin.collections.CollectionsKt.toLongArray(list);
                // With pending changes the view receives an IdsSaveAction to run. Otherwise the
                // filtered list is reset to the full list and an ActionRunnable carrying the ids
                // is posted.
                if (listState.hasChanges()) {
                    DataView dataView = appState2.getView();
                    if (dataView != null) {
                        dataView.bindData(new IdsSaveAction(appState2, longArray));
                    }
                } else {
                    listState.filteredItems = listState.items;
                    TaskUtils.getCallbackManager().post(new ActionRunnable(1, appState2, longArray));
                }
            }
        }
        AttachmentState state4 = this.state;
        ArrayList<AttachedFile> excludeItems3 = androidx.activity.m_2.C(state4.initList, state4.currList);
        for (AttachedFile attachedFile2 : excludeItems3) {
            ReminderHelper.getAttachmentModel().detach(attachedFile2);
        }
        // Each item from changedItems is archived in the repository and its title passed to
        // addTags.
        for (AttachedFile attachedFile3 : this.state.changedItems()) {
            ReminderHelper.getAttachmentModel();
            AttachmentController.getAttachmentRepository().archiveActivity(attachedFile3);
            TagDialogs.addTags(attachedFile3.getTitle(), null);
        }
        ReminderHelper.getAttachmentModel();
        AttachmentState state5 = this.state;
        long eid = state5.eid;
        int pid2 = state5.pid;
        // setTimestamp takes pid first and then eid.
        AttachmentController.getAttachmentRepository().setTimestamp(pid2, eid);
        AttachmentState state6 = this.state;
        List<AttachedFile> list1 = state6.initList;
        // This step runs after every step that reads initList, because it clears initList and
        // refills it from currList.
        list1.clear();
        list1.addAll(androidx.activity.m_2.v1(state6.currList));
        DetailPresenter3 detailPresenter = AppContext.getDetailPresenter3();
        if (detailPresenter != null) {
            // An attached DetailPresenter3 reloads its detail only after everything above is
            // stored.
            detailPresenter.reloadDetail();
        }
    }

    public final void setLists(List<AttachedFile> list, List<AttachedFile> list2) {
        // Both lists are cleared and refilled in place rather than replaced, so the state keeps
        // the same list objects.
        List<AttachedFile> list3 = this.state.initList;
        list3.clear();
        list3.addAll(list);
        List<AttachedFile> list4 = this.state.currList;
        list4.clear();
        list4.addAll(list2);
    }

    public static final class ItemListFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new ItemListPresenter();
        }
    }


    /** Stores the attachment changes for the entry set in state.eid and state.pid. */
    public final void save() {
        applyChanges();
    }

    /** The same save as save(), under the name the activity-log form uses. */
    @Override
    public final void reload() {
        applyChanges();
    }

    public final void refreshPreview() {
        refresh();
    }
}
