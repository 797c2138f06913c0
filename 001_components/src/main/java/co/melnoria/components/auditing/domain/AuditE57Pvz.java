/*
 * Holds the options of one audit task: two gamma floats, an image quality int, five boolean flags
 * and an ADD or REPLACE mode, added to the fields of AbstractAuditTask and summed up by toString.
 * Values go in and out only through plain getters and setters.
 */
package co.melnoria.components.auditing.domain;

public class AuditE57Pvz extends AbstractAuditTask {

  /**
   * The float, int and boolean options are primitives, so before any setter runs they read 0.0, 0
   * and false rather than null.
   */
  private float   gammaColor;
  
  private float   gammaBw;
  
  private boolean higherPrecision;
  
  /**
   * No range is enforced; setImageQuality stores any int, negative values included.
   */
  private int     imageQuality;
  
  private boolean imageBw;
  
  private boolean panorama;
  
  private boolean panoramaEquirec;
  
  private boolean onlyPvz;
  
  /**
   * Mode is the only nullable option and stays null until setMode is called.
   */
  private Mode    mode;

  /**
   * The enum carries no fields or methods, only the two constants.
   */
  public enum Mode {
      ADD,
      REPLACE
  }
  
    public float getGammaColor() {
        return gammaColor;
    }

    public void setGammaColor(float gammaColor) {
        this.gammaColor = gammaColor;
    }

    public float getGammaBw() {
        return gammaBw;
    }

    public void setGammaBw(float gammaBw) {
        this.gammaBw = gammaBw;
    }

    public boolean isHigherPrecision() {
        return higherPrecision;
    }

    public void setHigherPrecision(boolean higherPrecision) {
        this.higherPrecision = higherPrecision;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public boolean isImageBw() {
        return imageBw;
    }

    public void setImageBw(boolean imageBw) {
        this.imageBw = imageBw;
    }

    public boolean isPanorama() {
        return panorama;
    }

    public void setPanorama(boolean panorama) {
        this.panorama = panorama;
    }

    public boolean isPanoramaEquirec() {
        return panoramaEquirec;
    }

    public void setPanoramaEquirec(boolean panoramaEquirec) {
        this.panoramaEquirec = panoramaEquirec;
    }

    public boolean isOnlyPvz() {
        return onlyPvz;
    }

    public void setOnlyPvz(boolean onlyPvz) {
        this.onlyPvz = onlyPvz;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // Primitive options always print first, then mode and the inherited fields only when
        // non-null; with gammaColor 2.2 and all else at defaults, the text starts "AuditE57Pvz
        // [gammaColor=2.2, gammaBw=0.0, higherPrecision=false, imageQuality=0".
        return "AuditE57Pvz [gammaColor=" + gammaColor + ", gammaBw="
                + gammaBw + ", higherPrecision=" + higherPrecision
                + ", imageQuality=" + imageQuality + ", imageBw=" + imageBw
                + ", panorama=" + panorama + ", panoramaEquirec="
                + panoramaEquirec + ", onlyPvz=" + onlyPvz + ", "
                + (mode != null ? "mode=" + mode + ", " : "")
                + (projectId != null ? "projectId=" + projectId + ", " : "")
                + (taskId != null ? "taskId=" + taskId + ", " : "")
                + (taskState != null ? "taskState=" + taskState + ", " : "")
                + (startTime != null ? "startTime=" + startTime + ", " : "")
                + (endTime != null ? "endTime=" + endTime + ", " : "")
                + (error != null ? "error=" + error + ", " : "")
                + (accountId != null ? "accountId=" + accountId + ", " : "")
                + (timestamp != null ? "timestamp=" + timestamp + ", " : "")
                + (ip != null ? "ip=" + ip : "") + "]";
    }
  
}
