/*
 * Finds the earliest recording from a given date across a set of cameras by grouping the cameras
 * by the server that owns them and asking each group for one recording. The queries run as
 * separate tasks whose listeners add matches to a shared list and count down a latch once per
 * server, so doNetworkAction blocks until every group has reported. The collected recordings are
 * then sorted by start time and the first is returned, or null when none was found or playback is
 * not allowed.
 */
package com.zalvono.dscam.tasks.recording;

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.vos.rec.SVSRecListVo;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SVSGetFirstRecordingTask extends NetworkTask<Void, Void, SVSRecListVo.SVSRecsVo.SVSRecVo> {
    private final Date date;
    private final List<CamModel> cameras;

    public SVSGetFirstRecordingTask(Date date, List<CamModel> cameras) {
        this.date = date;
        this.cameras = cameras;
    }

    @Override
    protected SVSRecListVo.SVSRecsVo.SVSRecVo doNetworkAction() throws Exception {
        if (cameras != null && !cameras.isEmpty()) {
            // Users without the playback privilege get null before any request is sent.
            if (!BCPrivilegeManager.getUserPrivilege().getAllowPlayback()) {
                return null;
            }

            ArrayList<RecServer> recServers = new ArrayList<>();

            RecServer server;
            // RecServer equality uses the id alone, so contains and indexOf find the group for an
            // owner ID already seen; cameras owned by 0, 0 and 3 give two groups, one of two
            // cameras and one of one camera.
            for (CamModel camera : cameras) {
                server = new RecServer(camera.getOwnerDsId());
                if (!recServers.contains(server)) {
                    server.addCamera(camera);
                    recServers.add(server);
                } else {
                    recServers.get(recServers.indexOf(server)).addCamera(camera);
                }
            }

            List<SVSRecListVo.SVSRecsVo.SVSRecVo> recordings = new ArrayList<>();

            // The latch holds one count per server. Each server's path counts down on success, on
            // empty data or on an exception, and a path that skipped this would leave the await
            // below blocked.
            CountDownLatch latch = new CountDownLatch(recServers.size());
            for (RecServer recServer : recServers) {
                SrvRecListTask task = new SrvRecListTask();
                task
                        .setAppendToRecList(false)
                        .setEvtSrcId(recServer.id)
                        .setEvtSrcType(recServer.id == 0? SrvRecListTask.EVT_TYPE.LOCAL : SrvRecListTask.EVT_TYPE.REC_SERVER)
                        .setCameraIdList(recServer.getCameras())
                        .setStartTime(date)
                        .setOffset(0)
                        .setLimit(1)
                        .setOnExceptionListener(e -> {
                            SLog.INSTANCE.e(LogCategory.Recordings, "Fail to load nearest recording file", e);
                            latch.countDown();
                        });

                // When the server can sort by start time ascending, the first item of a one-item
                // page is taken directly.
                if (SVSPkgVersionUtils.INSTANCE.isSupportEventListOrderMethod()) {
                    task
                            .setOrderMethod(SrvRecListTask.SQL_ORDER_METHOD.SQL_ORDER_ASC_BY_START_TIME)
                            .setOnCompleteListener(vo -> {
                                if (vo != null && vo.getData() != null && vo.getData().getEvents() != null) {
                                    recordings.addAll(Arrays.asList(vo.getData().getEvents()));
                                }
                                latch.countDown();
                            });

                } else {
                    // Otherwise the first one-item query is used only for its total count, and a
                    // second query at offset total - 1 fetches the last item; with a total of 5
                    // the offset is 4.
                    task
                            .setOnCompleteListener(vo -> {
                                if (vo == null || vo.getData() == null) {
                                    latch.countDown();
                                    return;
                                }

                                final int total = vo.getData().getTotal();
                                if (total <= 0) {
                                    latch.countDown();
                                    return;
                                }

                                new SrvRecListTask()
                                        .setAppendToRecList(false)
                                        .setEvtSrcId(recServer.id)
                                        .setEvtSrcType(recServer.id == 0? SrvRecListTask.EVT_TYPE.LOCAL : SrvRecListTask.EVT_TYPE.REC_SERVER)
                                        .setCameraIdList(recServer.getCameras())
                                        .setStartTime(date)
                                        .setOffset((total - 1))
                                        .setLimit(1)
                                        .setOnCompleteListener(vo1 -> {
                                            if (vo1 != null && vo1.getData() != null && vo1.getData().getEvents() != null) {
                                                recordings.addAll(Arrays.asList(vo1.getData().getEvents()));
                                            }
                                        })
                                        .setOnExceptionListener(e -> SLog.INSTANCE.e(LogCategory.Recordings, "Fail to load (n - 1)th recording file", e))
                                        .setOnFinishListener(vo1 -> {
                                            latch.countDown();
                                        })
                                        .execute();
                            });
                }

                task.execute();
            }

            latch.await();

            if (recordings.isEmpty()) return null;

            // Sorts by lowest start time first, so index 0 is the earliest; Long.signum keeps the
            // comparator result in int range, where casting the long difference could overflow.
            Collections.sort(recordings, (vo, vo1) -> Long.signum(vo.getStartTime() - vo1.getStartTime()));
            return recordings.get(0);
        }
        return null;
    }

    /**
     * Groups the cameras that share one owner ID; equals and hashCode use only the id.
     */
    private class RecServer {
        private final int id;
        private final ArrayList<CamModel> cameras;

        RecServer(int id) {
            this.cameras = new ArrayList<>();
            this.id = id;
        }

        void addCamera(CamModel camera) {
            this.cameras.add(camera);
        }

        public ArrayList<CamModel> getCameras() {
            return cameras;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof RecServer)) {
                return false;
            }
            return (obj == this) || (this.id == ((RecServer) obj).id);
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public String toString() {
            return "id: " + id + ", cameras(" + cameras.size() + ")";
        }
    }
}
