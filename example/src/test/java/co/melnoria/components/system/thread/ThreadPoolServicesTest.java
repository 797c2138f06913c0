/*
 * Tests two thread pool service subclasses registered as Spring beans, and the completeOnTimeout
 * helper of CompletableTaskAdapter. The pool tests check that worker thread names start with the
 * configured prefix. They also check that a cron task runs, that configuring it again replaces the
 * earlier schedule, and that a bad cron expression cancels and removes it. Closing the context is
 * checked to shut down both pools.
 */
package co.melnoria.components.system.thread;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

class ThreadPoolServicesTest {

	static final Logger logger = LoggerFactory.getLogger(ThreadPoolServicesTest.class);

	static class Exports extends AbstractExecutorService {
		Exports() {
			// The test expects worker thread names to start with this value, so the prefix is set
			// in the constructor.
			poolPrefix = "exports-";
		}

		Future<String> threadName() {
			return executor.submit(() -> Thread.currentThread().getName());
		}

		@Override
		protected Logger getLogger() {
			return logger;
		}
	}

	static class Cleaner extends AbstractSchedulerService {
		Cleaner() {
			poolPrefix = "cleaner-";
		}

		@Override
		protected Logger getLogger() {
			return logger;
		}
	}

	@Configuration
	static class Pools {
		@Bean
		Exports exports() {
			return new Exports();
		}

		@Bean
		Cleaner cleaner() {
			return new Cleaner();
		}
	}

	/**
	 * Each run records the running thread's name before any failure, so a test can wait for runs
	 * with a timeout even when failing makes every run throw.
	 */
	static class Tick implements TaskRunnable {
		final BlockingQueue<String> runs = new LinkedBlockingQueue<>();
		final boolean failing;

		Tick(boolean failing) {
			this.failing = failing;
		}

		@Override
		public String getName() {
			return "tick";
		}

		@Override
		public void run() {
			runs.add(Thread.currentThread().getName());
			if (failing) {
				throw new IllegalStateException("tick failed");
			}
		}
	}

	@Test
	void runsPoolsAndCronTasksAsSpringBeans() throws Exception {
		Exports exports;
		Cleaner cleaner;
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Pools.class)) {
			exports = context.getBean(Exports.class);
			cleaner = context.getBean(Cleaner.class);
			assertThat(exports.threadName().get(5, TimeUnit.SECONDS)).startsWith("exports-");

			Tick tick = new Tick(false);
			// The six-field expression matches every second, so a run is expected within the
			// three-second poll below.
			cleaner.configureTask(tick, "* * * * * *");
			assertThat(tick.runs.poll(3, TimeUnit.SECONDS)).startsWith("cleaner-");
			// The future is read before cancelling because cancelTask is expected to remove the
			// entry from tasks.
			ScheduledFuture<?> scheduled = cleaner.tasks.get(tick);
			cleaner.cancelTask(tick);
			assertThat(scheduled.isCancelled()).isTrue();
			assertThat(cleaner.tasks).isEmpty();
		}
		// Both checks run after try-with-resources has closed the context, so they show that
		// closing it shut down the underlying executors.
		assertThat(exports.executor.getThreadPoolExecutor().isShutdown()).isTrue();
		assertThat(cleaner.scheduler.getScheduledExecutor().isShutdown()).isTrue();
	}

	@Test
	void keepsOneScheduleATaskAndFiresOnAfterAnError() throws Exception {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Pools.class)) {
			Cleaner cleaner = context.getBean(Cleaner.class);
			Tick tick = new Tick(true);
			// The yearly schedule will not fire during the test; it only serves to show that
			// configuring the task again cancels the old future.
			cleaner.configureTask(tick, "0 0 0 1 1 *");
			ScheduledFuture<?> yearly = cleaner.tasks.get(tick);
			cleaner.configureTask(tick, "* * * * * *");
			assertThat(yearly.isCancelled()).isTrue();
			assertThat(cleaner.tasks).hasSize(1);
			// Two runs arrive although each one throws, which shows that an error does not stop
			// later runs.
			assertThat(tick.runs.poll(3, TimeUnit.SECONDS)).isNotNull();
			assertThat(tick.runs.poll(3, TimeUnit.SECONDS)).isNotNull();

			ScheduledFuture<?> everySecond = cleaner.tasks.get(tick);
			// A cron string that cannot be parsed throws, and the earlier every-second schedule is
			// cancelled and removed rather than kept.
			assertThatThrownBy(() -> cleaner.configureTask(tick, "not a cron")).isInstanceOf(IllegalArgumentException.class);
			assertThat(everySecond.isCancelled()).isTrue();
			assertThat(cleaner.tasks).isEmpty();
			// Cancelling a task that was never configured is expected not to throw.
			cleaner.cancelTask(new Tick(false));
		}
	}

	@Test
	void completesWithTheValueInTimeOrTheDefault() throws Exception {
		try (CompletableTaskAdapter adapter = new CompletableTaskAdapter(ThreadPoolFactory.buildExecutor(logger),
				ThreadPoolFactory.buildScheduler(logger))) {
			assertThat(adapter.completeOnTimeout(() -> "value", 5, TimeUnit.SECONDS, () -> "default").get()).isEqualTo("value");

			CountDownLatch interrupted = new CountDownLatch(1);
			assertThat(adapter.completeOnTimeout(() -> {
				try {
					// The sleep outlasts the 100 ms timeout, so the default is returned and the
					// latch shows the late task was interrupted.
					Thread.sleep(10_000);
				} catch (InterruptedException e) {
					interrupted.countDown();
				}
				return "late";
			}, 100, TimeUnit.MILLISECONDS, () -> "default").get()).isEqualTo("default");
			assertThat(interrupted.await(5, TimeUnit.SECONDS)).isTrue();

			// An exception thrown by the task surfaces as an ExecutionException and is not
			// replaced by the default.
			assertThatThrownBy(() -> adapter.completeOnTimeout(() -> {
				throw new IllegalStateException("broken");
			}, 5, TimeUnit.SECONDS, () -> "default").get()).isInstanceOf(ExecutionException.class).hasRootCauseMessage("broken");
		}
	}
}
