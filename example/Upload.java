import java.io.File;

import galvafen.PostFile;

// Uploads each file named on the command line and prints the server's answer.
public class Upload {

    public static void main(String[] args) throws Exception {
        for (String name : args) {
            System.out.println(PostFile.upload(new File(name)));
        }
    }
}
