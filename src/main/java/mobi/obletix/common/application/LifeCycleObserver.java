package mobi.obletix.common.application;

import mobi.obletix.common.reactive.ReplaySubjectView;

import rx.subjects.ReplaySubject;

/** Carries the main screen's life cycle to the parts that follow it; the latest is replayed. */
public class LifeCycleObserver {
    private final ReplaySubject<LifeCycle> subject = ReplaySubject.createWithSize(1);
    private final ReplaySubjectView<LifeCycle> view = new ReplaySubjectView<>(subject);

    public LifeCycleObserver() {
        subject.onNext(LifeCycle.Stopped);
    }

    public synchronized void update(LifeCycle lifeCycle) {
        subject.onNext(lifeCycle);
    }

    public ReplaySubjectView<LifeCycle> getApplicationLifeCycleSubject() {
        return view;
    }
}
