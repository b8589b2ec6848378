/*
 * Strips Java comments from a code snippet and flattens it to one line: each comment and each line
 * break becomes a single space, while string and char literals are copied whole. getAvailString0
 * walks the characters with next(), which keeps pre and current as a two-character window. The two
 * escape methods advance that same cursor past a comment.
 */
package norvenor.aspect.joinpoint;

import norvenor.debug.Logger;

class EscapeCommentLexer {
    String src;
    int currentIndex;
    char pre;
    char current;
    char[] chars;
    
    public EscapeCommentLexer(String src){
        this.src = src;
    }  
    
    public String getAvailString(){
        // Inputs of zero or one character cannot hold a comment and are returned unchanged.
        if(src.length() <= 1) return src;
        else return getAvailString0();
    }
    
    private String getAvailString0(){

        chars = src.toCharArray();
        StringBuffer newSrc = new StringBuffer();
        
        // Starts at -1 so that the first next() lands on index 0.
        currentIndex = -1;
        
        while(currentIndex < chars.length - 1){

            next();
            // A '/' at the last index fails this test and is copied by the final else.
            if(current == '/' && currentIndex < chars.length - 1){
                next();
                // a comment, like a line break, still parts the tokens around it
                if(current == '/'){
                    // The line break that ends the comment is consumed, so this space stands for
                    // both; "a//x\nb" becomes "a b".
                    escapeLineComment();
                    newSrc.append(' ');
                }
                else if(current == '*'){
                    escapeMultiLineComment();
                    newSrc.append(' ');
                }
                else {
                    // The character after '/' is copied as is and not examined again.
                    newSrc.append(pre);
                    newSrc.append(current);
                }
            }
            else if(current == '\n' || current == '\r') newSrc.append(' ');
            else if(current == '"' || current == '\''){
                // a string or char literal is copied whole, so "//" or "/*" in it is no comment
                char quote = current;
                newSrc.append(current);
                // A backslash copies the next character too, so an escaped quote does not end the
                // literal; an unclosed literal is copied to the end.
                while(currentIndex < chars.length - 1){
                    next();
                    newSrc.append(current);
                    if(current == '\\' && currentIndex < chars.length - 1){
                        next();
                        newSrc.append(current);
                    }
                    else if(current == quote) break;
                }
            }
            else newSrc.append(current);
        }

        return newSrc.toString();
    }
    
    private void escapeLineComment(){
        try{
            do {
                next();
            }while(current != '\n' && current != '\r' && currentIndex < chars.length - 1);
        }catch(ArrayIndexOutOfBoundsException e){
            Logger.log(e);
        }
    }
    
    private void escapeMultiLineComment(){
        try{
            next();
            do next();
            while((pre != '*' || current != '/') && currentIndex < chars.length - 1);
        }catch(ArrayIndexOutOfBoundsException e){
            Logger.log(e);
        }
    }
    
    /**
     * Throws ArrayIndexOutOfBoundsException past the end, so callers test currentIndex <
     * chars.length - 1 before calling.
     */
    private void next(){
        pre = current;
        currentIndex++;
        current = chars[currentIndex];
    }
    
    public static void main(String[] argz){
        String str="aaaa;;;;;/*/*thisJoinPoint.localValues\n*/aaa";
        EscapeCommentLexer lex = new EscapeCommentLexer(str);
        str = lex.getAvailString();
        Logger.log(str);
    }
}
