/*
 * Exercises the single-message and bulk delivery agents through the example's full context,
 * sending to a GreenMail SMTP server started once for the class on a dynamic port. Before each
 * test the mailboxes are emptied and an EmailServer row pointing at that port is activated, with
 * bulk chunks of two recipients and a pause of DELAY milliseconds. The tests then read each
 * recipient's inbox from GreenMail and flatten messages into one line per leaf part. Bulk runs
 * report through Progress, which records callbacks as strings and releases a latch when delivery
 * is done.
 */
package co.melnoria.components.email;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.email.EmailBulkDeliveryAgent.BulkDeliveryProgress;
import co.melnoria.components.email.server.domain.EmailServer;
import co.melnoria.components.email.server.service.EmailServerService;
import co.melnoria.components.example.ExampleApplication;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.scheduling.annotation.AsyncResult;

/**
 * J6 and J7 through the example's wiring, against a GreenMail SMTP server on a free local port.
 */
@SpringBootTest(classes = ExampleApplication.class)
class EmailDeliveryTest {

	static final String FROM = "row-sender@mail.test";
	// GreenMail answers 501 to RCPT TO:<"a>b"@mail.test>, so the server rejects this address
	static final String REJECTED = "\"a>b\"@mail.test";
	/**
	 * Bulk pause in milliseconds: five recipients in chunks of two make three chunks with two
	 * pauses between them, so a bulk run lasts at least 2 × 200 = 400 ms.
	 */
	static final long DELAY = 200;
	static GreenMail greenMail;

	@Autowired
	EmailServerService servers;
	@Autowired
	EmailDeliveryAgent agent;
	@Autowired
	EmailBulkDeliveryAgent bulk;

	@BeforeAll
	static void startSmtp() {
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
	}

	@AfterAll
	static void stopSmtp() {
		greenMail.stop();
	}

	@BeforeEach
	void pointRowAtSmtp() throws Exception {
		// Purging first keeps inbox counts to this test's messages; the row is reactivated every
		// time because one test deactivates it and test order is not fixed.
		greenMail.purgeEmailFromAllMailboxes();
		EmailServer server = new EmailServer();
		server.setHost("127.0.0.1");
		server.setPort(greenMail.getSmtp().getPort());
		server.setProtocol(EmailServer.Protocol.SMTP);
		server.setEncryption(EmailServer.Encryption.NONE);
		server.setFromAddress(FROM);
		server.setBulkMaxRecipient(2);
		server.setBulkDelaySendingTime(DELAY);
		servers.updateAndActivate(server);
	}

	@Test
	void sendEmailDeliversToCcAndBccFromTheRowsSender() throws Exception {
		DeliveryResponse response = agent.sendEmail(Envelope.base().addTo("to@mail.test").addCc("cc@mail.test")
				.addBcc("bcc@mail.test").setSubject("Grüße").setTextBody("plain body"));

		assertThat(response.hasError()).isFalse();
		assertThat(inbox("cc@mail.test")).hasSize(1);
		assertThat(inbox("bcc@mail.test")).hasSize(1);
		MimeMessage message = inbox("to@mail.test").get(0);
		assertThat(message.getFrom()).extracting(Address::toString).containsExactly(FROM);
		assertThat(message.getHeader("To", ",")).isEqualTo("to@mail.test");
		assertThat(message.getHeader("Cc", ",")).isEqualTo("cc@mail.test");
		// The Bcc recipient got its copy, yet no Bcc header reaches the delivered message.
		assertThat(message.getHeader("Bcc")).isNull();
		assertThat(message.getSubject()).isEqualTo("Grüße");
		// A plain text body is a single leaf with no disposition, file name or Content-ID.
		assertThat(leaves(message, new ArrayList<>())).containsExactly("text/plain null null null plain body");
	}

	@Test
	void sendEmailDeliversHtmlWithAttachmentAndInlinePart() throws Exception {
		// ByteArrayResource has no file name of its own; this one is given logo.png, and the
		// inline leaf below comes out as image/png.
		ByteArrayResource logo = new ByteArrayResource("logo bytes".getBytes()) {
			@Override
			public String getFilename() {
				return "logo.png";
			}
		};
		// The envelope's own sender replaces the row's fromAddress, as the From check below shows.
		Envelope envelope = Envelope.base().setFrom("own@mail.test").addTo("html@mail.test").setSubject("html")
				.setHtmlBody("<p>hi <img src=\"cid:logo\"></p>").addInline("logo", logo)
				.addAttachment("notes.txt", "text/plain", new ByteArrayResource("attached text".getBytes()));

		assertThat(agent.sendEmail(envelope).hasError()).isFalse();
		MimeMessage message = inbox("html@mail.test").get(0);
		assertThat(message.getFrom()).extracting(Address::toString).containsExactly("own@mail.test");
		assertThat(leaves(message, new ArrayList<>())).containsExactly(
				"text/html null null null <p>hi <img src=\"cid:logo\"></p>",
				"image/png inline null [<logo>] logo bytes",
				"text/plain attachment notes.txt null attached text");
	}

	@Test
	void sendEmailReportsBadAddressesAndInactiveServerWithoutThrowing() throws Exception {
		// An unparseable address comes back as the error of the response instead of being thrown.
		assertThat(agent.sendEmail(Envelope.base().addTo("not an address").setTextBody("x")).getError())
				.isInstanceOf(AddressException.class);

		// One recipient the server rejects fails the whole message: the rejected address is
		// reported invalid, the accepted one unsent, and nothing counts as sent.
		DeliveryResponse response = agent.sendEmail(Envelope.base().addTo("fine@mail.test").addTo(REJECTED).setTextBody("x"));
		assertThat(response.hasError()).isTrue();
		assertThat(response.getInvalidAddresses()).containsExactly(new InternetAddress(REJECTED));
		assertThat(response.getUnsentAddressesList()).containsExactly("fine@mail.test");
		assertThat(response.hasSentAddresses()).isFalse();

		// With the row deactivated, sending reports no error, yet nothing reaches GreenMail.
		servers.updateDeActivate();
		assertThat(agent.sendEmail(Envelope.base().addTo("fine@mail.test").setTextBody("x")).hasError()).isFalse();
		assertThat(greenMail.getReceivedMessages()).isEmpty();
	}

	@Test
	void sendEmailAsyncRunsOnTheExecutor() throws Exception {
		Future<DeliveryResponse> future = agent.sendEmailAsync(Envelope.base().addTo("async@mail.test").setTextBody("x"));

		// a Future of the executor, not the AsyncResult the method body builds
		assertThat(future).isNotInstanceOf(AsyncResult.class);
		assertThat(future.get(10, TimeUnit.SECONDS).hasError()).isFalse();
		assertThat(inbox("async@mail.test")).hasSize(1);
	}

	@Test
	void deliverySendsChunksAsBccWithThePauseAndReportsEachChunk() throws Exception {
		List<String> emails = List.of("b1@mail.test", "b2@mail.test", "b3@mail.test", "b4@mail.test", "b5@mail.test");
		Progress progress = new Progress();
		long start = System.nanoTime();

		// With true, recipients are put in Bcc: every message below has no To recipients, whereas
		// the run with false shows them in To.
		bulk.delivery(Envelope.base().setSubject("bulk").setTextBody("x"), emails, true, progress);

		assertThat(System.nanoTime() - start).isGreaterThanOrEqualTo(TimeUnit.MILLISECONDS.toNanos(2 * DELAY));
		// Five addresses in chunks of two: [b1, b2], [b3, b4], [b5], each reported with false,
		// then done.
		assertThat(progress.events).containsExactly("chunk " + emails.subList(0, 2) + " false",
				"chunk " + emails.subList(2, 4) + " false", "chunk " + emails.subList(4, 5) + " false", "done false");
		for (String email : emails) {
			assertThat(inbox(email)).hasSize(1);
			assertThat(inbox(email).get(0).getRecipients(RecipientType.TO)).isNull();
		}
	}

	@Test
	void deliveryRetriesTheUnsentAddressesOfAFailedChunkAsBccOnly() throws Exception {
		List<String> emails = List.of("t1@mail.test", REJECTED, "t2@mail.test", "t3@mail.test", "t4@mail.test");
		Progress progress = new Progress();

		bulk.delivery(Envelope.base().setTextBody("x"), emails, false, progress);

		// The first chunk, t1 with the rejected address, fails and is not reported. The next two
		// chunks go through, t1 alone is then resent as a recycled chunk, and done carries true.
		assertThat(progress.events).containsExactly("chunk [t2@mail.test, t3@mail.test] false", "chunk [t4@mail.test] false",
				"recycled [t1@mail.test] false", "done true");
		for (String email : List.of("t1@mail.test", "t2@mail.test", "t3@mail.test", "t4@mail.test"))
			assertThat(inbox(email)).hasSize(1);
		// A normal chunk keeps its recipients in To when the flag is false.
		assertThat(inbox("t2@mail.test").get(0).getRecipients(RecipientType.TO)).extracting(Address::toString)
				.containsExactlyInAnyOrder("t2@mail.test", "t3@mail.test");
		// The retried address arrives with no To recipients, so the retry used Bcc despite the
		// false flag.
		assertThat(inbox("t1@mail.test").get(0).getRecipients(RecipientType.TO)).isNull();
	}

	@Test
	void asyncDeliveryRunsOnTheExecutor() throws Exception {
		Progress progress = new Progress();

		bulk.asyncDelivery(Envelope.base().setTextBody("x"), List.of("a1@mail.test"), true, progress);
		// The overload without a listener can't be awaited, so the test waits below for two
		// messages to arrive in GreenMail.
		bulk.asyncDelivery(Envelope.base().setTextBody("x"), List.of("a2@mail.test"), true);

		assertThat(progress.done.await(10, TimeUnit.SECONDS)).isTrue();
		// deliveryDone ran on a thread other than the test's, so asyncDelivery did not run inline.
		assertThat(progress.thread).isNotSameAs(Thread.currentThread());
		assertThat(greenMail.waitForIncomingEmail(10000, 2)).isTrue();
		assertThat(inbox("a1@mail.test")).hasSize(1);
		assertThat(inbox("a2@mail.test")).hasSize(1);
	}

	/**
	 * An address GreenMail holds no user for is treated as an empty inbox.
	 */
	static List<MimeMessage> inbox(String email) throws Exception {
		List<MimeMessage> messages = new ArrayList<>();
		GreenMailUser user = greenMail.getUserManager().getUserByEmail(email);
		if (user != null)
			for (StoredMessage stored : greenMail.getManagers().getImapHostManager().getInbox(user).getMessages())
				messages.add(stored.getMimeMessage());
		return messages;
	}

	/**
	 * One line per leaf part: type, disposition, file name, content id and decoded content.
	 */
	static List<String> leaves(Part part, List<String> out) throws Exception {
		// Recurses depth first through multiparts, so leaves appear in MIME order. A leaf's
		// content type is cut at its first semicolon, with (?s) letting the dot span folded lines,
		// which drops parameters such as charset. Content-ID headers show as a list, e.g.
		// [<logo>], and the body is read decoded with the platform charset and trimmed.
		if (part.getContent() instanceof Multipart) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++)
				leaves(multipart.getBodyPart(i), out);
		} else
			out.add(part.getContentType().replaceAll("(?s);.*", "") + " " + part.getDisposition() + " " + part.getFileName() + " "
					+ (part.getHeader("Content-ID") == null ? null : List.of(part.getHeader("Content-ID"))) + " "
					+ new String(part.getInputStream().readAllBytes()).trim());
		return out;
	}

	static class Progress implements BulkDeliveryProgress {
		/**
		 * Thread-safe list: callbacks may arrive from the executor thread while the test thread
		 * reads it.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();
		final CountDownLatch done = new CountDownLatch(1);
		volatile Thread thread;

		@Override
		public void chunkEmailSent(List<String> sent, boolean acceptError) {
			events.add("chunk " + sent + " " + acceptError);
		}

		@Override
		public void recycledChunkEmailSent(List<String> sent, boolean acceptError) {
			events.add("recycled " + sent + " " + acceptError);
		}

		@Override
		public void deliveryDone(boolean acceptError) {
			events.add("done " + acceptError);
			// The thread is recorded before countDown, so a test that passes await sees it.
			thread = Thread.currentThread();
			done.countDown();
		}
	}
}
