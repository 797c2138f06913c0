/*
 * DownloadingView is a Spring View that streams a byte array, a file path or a URL to the
 * response, with a content type, a filename and extra headers. The controller simply returns the
 * view under test, and MockMvc renders it. The tests check body, type, length and headers for each
 * source, and a 404 with an empty body when the source cannot be read.
 */
package co.melnoria.components.web.view;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.View;

class DownloadingViewTest {

	@Controller
	static class ViewController {
		View view;

		@GetMapping("/download")
		View download() {
			return view;
		}
	}

	@TempDir
	Path dir;

	/**
	 * Builds a new controller and MockMvc for each view, so renders do not share state.
	 */
	private MockHttpServletResponse download(View view) throws Exception {
		ViewController controller = new ViewController();
		controller.view = view;
		return MockMvcBuilders.standaloneSetup(controller).build().perform(get("/download")).andReturn().getResponse();
	}

	@Test
	void sendsBytesAsNamedAttachmentWithHeaders() throws Exception {
		DownloadingView view = new DownloadingView("report.csv", "a;b".getBytes(), "text/csv");
		// A non-string header value is sent as its string form, read back as 1.
		view.addHeader("X-Rows", 1);

		MockHttpServletResponse response = download(view);

		assertThat(response.getStatus()).isEqualTo(200);
		assertThat(response.getContentAsString()).isEqualTo("a;b");
		assertThat(response.getContentType()).isEqualTo("text/csv");
		assertThat(response.getContentLength()).isEqualTo(3);
		// By default the filename is sent quoted in an attachment disposition.
		assertThat(response.getHeader("Content-Disposition")).isEqualTo("attachment; filename=\"report.csv\"");
		assertThat(response.getHeader("X-Rows")).isEqualTo("1");
	}

	@Test
	void sendsPathAndUrlAndAnswers404WithoutReadableSource() throws Exception {
		// A file of 5000 zero bytes; its size can be read from the path, so Content-Length is set.
		Path file = Files.write(dir.resolve("data.bin"), new byte[5000]);

		DownloadingView fromPath = new DownloadingView(file, "application/x-test");
		fromPath.setFilename("data.bin");
		// The Content-Disposition added here is the one read back, not the attachment default.
		fromPath.addHeader("Content-Disposition", "inline");
		MockHttpServletResponse response = download(fromPath);
		assertThat(response.getContentAsByteArray()).hasSize(5000);
		assertThat(response.getContentLength()).isEqualTo(5000);
		assertThat(response.getHeader("Content-Disposition")).isEqualTo("inline");

		// From a URL the view sends no Content-Length. With a null type, it falls back to
		// MIME_TYPE_BNARY.
		response = download(new DownloadingView(file.toUri().toURL(), null));
		assertThat(response.getContentAsByteArray()).hasSize(5000);
		assertThat(response.getHeader("Content-Length")).isNull();
		assertThat(response.getContentType()).isEqualTo(DownloadingView.MIME_TYPE_BNARY);

		// A missing file gives 404 with an empty body, not an exception.
		response = download(new DownloadingView(dir.resolve("missing.bin"), "text/plain"));
		assertThat(response.getStatus()).isEqualTo(404);
		assertThat(response.getContentAsByteArray()).isEmpty();
	}
}
